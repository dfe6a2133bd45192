/*
 * Callback receiving an ObservableScrollView's new and previous scroll offsets.
 */
package telveren.app.com.myapplication.tools;

public interface ScrollViewListener {

        void onScrollChanged(ObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);

}
