// Stand-in for the JCVideoPlayer 1.x library (not served): only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the thumb and "▶ title" after setUp; a tap plays the url in a VideoView, release() stops it.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
    private final VideoView videoView;
    private final ImageView thumbView;
    private final TextView titleView;
    private String url;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xffffffff);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(thumbView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setOnClickListener(this);
    }

    public void setUp(String url, String thumb, String title) {
        this.url = url;
        titleView.setText("▶ " + title);
        if (thumb != null) {
            ImageLoader.getInstance().displayImage(thumb, thumbView);
        }
    }

    @Override
    public void onClick(View v) {
        if (url == null) {
            return;
        }
        thumbView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        // Every tap reloads the url and plays it again from the start, and there are no controls;
        // JCVideoPlayer's start button pauses and resumes, and it has a seek bar and a full-screen
        // button.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
        thumbView.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
    }
}
