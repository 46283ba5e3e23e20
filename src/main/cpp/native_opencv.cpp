// Native part of CameraExpertMain: crops, resizes and rotates a saved photo in place.
#include <jni.h>

#include <opencv2/core.hpp>
#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

extern "C" JNIEXPORT void JNICALL
Java_com_camera_expert_CameraExpertMain_CropResize(JNIEnv *env, jobject, jstring path,
		jint cropX, jint cropY, jint cropWidth, jint cropHeight,
		jint newWidth, jint newHeight, jboolean rotate)
{
	const char *file = env->GetStringUTFChars(path, nullptr);
	try {
		cv::Mat image = cv::imread(file);
		// A file that is no image is left as it is.
		if (!image.empty()) {
			cv::Mat result;
			cv::resize(image(cv::Rect(cropX, cropY, cropWidth, cropHeight)), result,
					cv::Size(newWidth, newHeight));
			// The shot was taken in portrait: turn it upright.
			if (rotate)
				cv::rotate(result, result, cv::ROTATE_90_CLOCKWISE);
			cv::imwrite(file, result, {cv::IMWRITE_JPEG_QUALITY, 100});
		}
	} catch (const cv::Exception &) {
		// An OpenCV exception must not escape JNI: it would abort the JVM.
	}
	env->ReleaseStringUTFChars(path, file);
}
