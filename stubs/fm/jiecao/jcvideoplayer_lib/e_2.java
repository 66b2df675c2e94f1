// Shortened name of the JieCaoVideoPlayer stand-in: A() = backPress, w() = goOnPlayOnPause,
// x() = goOnPlayOnResume; a_2 is the back-key listener with m() = onBackKeyPress.
package fm.jiecao.jcvideoplayer_lib;

public class e_2 extends JCVideoPlayer {
    public interface a_2 extends OnBackKeyPressListener {
        void m();

        @Override
        default void onBackKeyPress() {
            m();
        }
    }

    public static boolean A() {
        return backPress();
    }

    public static void w() {
        goOnPlayOnPause();
    }

    public static void x() {
        goOnPlayOnResume();
    }
}
