/*
 * Horizontal progress bar that recolours its foreground on each progress update, based on which of
 * three bands the value falls in. The two adjustable boundaries define the bands, and a fixed
 * light background is applied at construction.
 */
package com.lorririx.boost.devicestatus.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvelix.common.ui.view.HorizontalProgressBar;

/**
 * 根据内部不同的进度显示不同颜色
 */

public class ColorfulHorizontalProgressBar extends HorizontalProgressBar {
    public int secondaryBoundary = 33; //第一个颜色界限
    public int thirdBoundary = 66; // 第二个颜色界限

    public ColorfulHorizontalProgressBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initBackground();
    }

    public final void initBackground(){
        setBackgroundColor(0xfff3f3f3);
    }

    @Override
    public void setProgress(int newProgress) {
        // Boundaries are inclusive upper limits: with the defaults, 33 takes the first colour, 34
        // to 66 the second and 67 or more the third. The colour is set before super.setProgress so
        // the redraw already uses it.
        if(newProgress <= secondaryBoundary){
            setForegroundColor(0xff32a841);
        }else if(newProgress <= thirdBoundary){
            setForegroundColor(0xffffc200);
        }else{
            setForegroundColor(0xfff54133);
        }
        super.setProgress(newProgress);
    }

    /**
     * Changing a boundary does not recolour the bar; the new limit takes effect on the next
     * setProgress call.
     */
    public void setSecondaryBoundary(int paramSecondaryBoundary){
        this.secondaryBoundary = paramSecondaryBoundary;
    }

    public void setThirdBoundary(int paramThirdBoundary){
        this.thirdBoundary = paramThirdBoundary;
    }

}
