/*
 * Stand-in for the vendor's native libraries that the app loads with System.loadLibrary:
 * libclib (the coordinate library's numeric core, ZHD/Coordlib/struct/Coord.init) and
 * libmmqcar_qcar_jni (the car camera, util/CPCameraUtil). The build compiles this file into both
 * names under target/native so that loading them succeeds here; the work is done by the Java
 * stand-ins in stubs/clibs and stubs/com/galrenex.
 */
int standin_native_library(void) { return 0; }
