// Stand-in for JieCaoVideoPlayer's standard player: startFullscreen, inherited from the JCVideoPlayer stand-in, opens it.
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerStandard extends JCVideoPlayer {
}
