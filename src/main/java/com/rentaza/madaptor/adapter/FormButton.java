/*
 * A button whose background switches between two drawables loaded from config files: the pressed
 * image on touch down and the normal image on touch up. The setters decode each image through
 * FileService.getConfigFile with the context kept from construction, and print any failure. A
 * failed load leaves the field as it was.
 */
package com.rentaza.madaptor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.rentaza.madaptor.common.FileService;

public class FormButton extends Button {

    /**
     * Kept only so the image setters can resolve config file names after construction.
     */
    private Context context;
    private Drawable pressed;
    private Drawable normal;

    public FormButton(Context context) {
        super(context);
        this.context = context;
    }

    public void setNormalImage(String image) {
        try {
            Log.i("link", "icon"+image);
            normal = Drawable.createFromStream(
                    FileService.getConfigFile(context, image), null);
            setBackgroundDrawable(normal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setPressedImage(String image) {
        try {
            Log.i("link", "icon"+image);
            pressed = Drawable.createFromStream(
                    FileService.getConfigFile(context, image), null);
            // Loading the pressed image keeps the background of the button's current state.
            setBackgroundDrawable(isPressed() ? pressed : normal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up swap the background, so a cancelled gesture keeps showing the pressed
        // image until the next up.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // If setPressedImage was never called, pressed is null and the background is
                // removed while the finger is down.
                setBackgroundDrawable(pressed);
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(normal);
                break;
        }
        // Passing the event on keeps the normal click and pressed-state handling of Button.
        return super.onTouchEvent(event);
    }

}
