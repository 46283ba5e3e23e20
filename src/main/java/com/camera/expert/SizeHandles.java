package com.camera.expert;

public enum SizeHandles {
	TopLeft, Top, TopRight, Right, BottomRight, Bottom, LeftBottom, Left, Move, None
}
