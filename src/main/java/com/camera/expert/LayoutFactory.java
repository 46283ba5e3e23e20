/*
 * Maps each LayoutTypes value to a new overlay instance; None and any value without its own case
 * fall to EmptyLayout, so the result is never null, while a null argument throws from the switch.
 */
package com.camera.expert;

public class LayoutFactory {
	public static enum LayoutTypes {
		None, RuleOfThird, GoldenRatio, Triangles, IsoTriangles, Fibonacci 
	}

	public static IPhotoLayout Create(LayoutTypes layoutType) {
		IPhotoLayout layout = null;
		switch (layoutType) {
		case RuleOfThird:
			layout = new RuleOfThird();
			break;
		case GoldenRatio:
			layout = new GoldenRatio();
			break;
		case Triangles:
			layout = new Triangles();
			break;
		case IsoTriangles:
			layout = new IsoTriangles();
			break;
		case Fibonacci:
			layout = new FibonacciSpiral();
			break;
		default:
			layout = new EmptyLayout();
		}
		return layout;
	}
}
