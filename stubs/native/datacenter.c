/*
 * Stand-in for the S4 vendor's native font library "datacenter". The phone is a stand-in folder
 * named by the environment variable PHONE_ROOT; the folder of the font that the phone's font
 * settings apply is written in $PHONE_ROOT/data/fonts/current, and is $PHONE_ROOT/data/fonts/default
 * while the phone keeps its default font.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_cool_font_pack_DataCenter_getFileString(JNIEnv *env, jclass cls)
{
	char path[4096];
	const char *root = getenv("PHONE_ROOT");
	FILE *current;

	snprintf(path, sizeof(path), "%s/data/fonts/current", root ? root : "");
	current = fopen(path, "r");
	if (current == NULL || fgets(path, sizeof(path), current) == NULL) {
		snprintf(path, sizeof(path), "%s/data/fonts/default", root ? root : "");
	}
	if (current != NULL) {
		fclose(current);
	}
	path[strcspn(path, "\r\n")] = '\0';
	return (*env)->NewStringUTF(env, path);
}
