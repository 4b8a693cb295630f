package com.evvomex.chessgame.Utilities;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;

import com.evvomex.chessgame.Models.WindowDimensions;

public class RelativeSizeSetter {

    Activity activity;
    Configuration configuration;
    Resources res;

    /**
     * Screen width and height are read in dp from the Configuration taken here.
     */
    public RelativeSizeSetter(Activity activity){
        this.activity = activity;
        this.configuration = activity.getResources().getConfiguration();
        this.res = activity.getResources();
    }

    // returns a WindowDimensions obj. based on the activity that it was called from
    public WindowDimensions deriveWindowDimensionsPreserveRatio(double percentageOfScreen){

        // percentageOfScreen is a fraction of the screen width (0.9, not 90). The height follows
        // the screen's height/width ratio. E.g. 400×800 dp at 0.9 gives 360 dp wide, ratio 2.0,
        // 720 dp high.
        WindowDimensions windowDimensions = new WindowDimensions();
        int height, width, heightPx, widthPx;

        // retrieve the width/height of the screen in dp
        width  = configuration.screenWidthDp;
        height = configuration.screenHeightDp;

        // calculate the percentage of the new width
        // & the new height to preserve ratio
        double ratio = (double)height/width;
        width  = (int)Math.round(width*percentageOfScreen);
        height = (int)Math.floor(width*ratio);

        // convert width & height to px from dp
        widthPx  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,  res.getDisplayMetrics());
        // The int cast truncates the px value; at density 2.75, 360 dp gives 990 px.
        heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, res.getDisplayMetrics());

        // write the height and width to the windowDimensions obj
        windowDimensions.setHeightPx(heightPx);
        windowDimensions.setWidthPx(widthPx);

        return windowDimensions;
    }

    // returns a WindowDimensions obj. based on the activity that it was called from
    public WindowDimensions deriveWindowDimensionsCustomRatio(double percentageOfScreenWidth, double percentageOfScreenHeight){

        // Width and height are scaled separately, so the screen's aspect ratio is not kept. E.g.
        // 400×800 dp with 0.5 and 0.25 gives 200×200 dp.
        WindowDimensions windowDimensions = new WindowDimensions();
        int height, width, heightPx, widthPx;

        // retrieve the width/height of the screen in dp
        width  = configuration.screenWidthDp;
        height = configuration.screenHeightDp;

        // calculate the percentage of the new width
        width  = (int)Math.round(width*percentageOfScreenWidth);
        height = (int)Math.round(height*percentageOfScreenHeight);

        // convert width & height to px from dp
        widthPx  = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,  res.getDisplayMetrics());
        heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, res.getDisplayMetrics());

        // write the height and width to the windowDimensions obj
        windowDimensions.setHeightPx(heightPx);
        windowDimensions.setWidthPx(widthPx);

        return windowDimensions;
    }
}
