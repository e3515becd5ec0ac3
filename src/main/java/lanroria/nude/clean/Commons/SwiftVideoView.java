/*
 * VideoView that adds ad behaviour to playback. When a listener is set, pausing may open the
 * owning VideoPlay screen's ad dialog, and starting dismisses that dialog. The listener must be a
 * VideoPlay.PlayPauseHandler, because both overrides cast it to reach outerClass; any other type
 * throws ClassCastException.
 */
package lanroria.nude.clean.Commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import lanroria.nude.clean.VideoCommon.VideoPlay;

public class SwiftVideoView extends VideoView
{
    public PlayPauseListener playPauseListener = null;

    /**
     * Marker interface with no methods; it only carries the handler object through
     * setPlayPauseListener.
     */
    public interface PlayPauseListener{}
    public void setPlayPauseListener(PlayPauseListener listener)
    {
        playPauseListener = listener;
    }

    public SwiftVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void pause()
    {
        super.pause();

        if (playPauseListener != null)
        {
            VideoPlay.PlayPauseHandler handler = (VideoPlay.PlayPauseHandler) playPauseListener;
            VideoPlay videoPlay = handler.outerClass;

            // Shows the ad dialog on the first pause and on every seventh one after it
            if ((videoPlay.adState % 7) == 0)
            {
                VideoPlay.showAdDialog(videoPlay);
            }

            // The counter goes up after the test, so the value tested is the count before this
            // pause.
            videoPlay.adState++;
        }
    }

    @Override
    public void start()
    {
        super.start();

        if (playPauseListener != null)
        {
            VideoPlay.PlayPauseHandler handler = (VideoPlay.PlayPauseHandler) playPauseListener;
            VideoPlay videoPlay = handler.outerClass;

            if (videoPlay.adDialog != null)
            {
                videoPlay.adDialog.dismiss();
            }
        }
    }
}
