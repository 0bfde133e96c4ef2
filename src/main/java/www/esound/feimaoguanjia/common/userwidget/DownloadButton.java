package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import www.esound.feimaoguanjia.R;

/** The download button of a recording row; the selected image means "downloaded". */
public class DownloadButton extends ImageView {

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.widget_download_button);
    }

    public void setImgSelected(boolean downloaded) {
        setSelected(downloaded);
    }
}
