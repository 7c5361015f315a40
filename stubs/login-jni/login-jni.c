/* Stand-in for the native library login-jni that BaseActivity loads. The app calls none of its
 * functions, so the library only has to load. */
void login_jni_stub(void) {}
