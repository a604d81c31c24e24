/*
 * Bottom bar of five image buttons over a drawn background. init inflates bottom_nav_bar into this
 * layout, gathers the buttons in order and registers itself as their click handler; onClick passes
 * the tapped id to the listener and setCurrentId then marks only that button selected. onDraw
 * fills a shape in the primary colour, with a shadow: flat at 30dp, with a rounded bump in the
 * middle rising above that edge, and reaching down to 90dp.
 */
package com.norvevio.blackdating.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norvevio.blackdating.R;
import com.galbeto.datinglibrary.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏
 */
public class BottomNavigationBar extends LinearLayout implements View.OnClickListener {

    /**
     * Screen width in pixels from the display metrics, not the view's measured width, so the drawn
     * shape spans the full screen width.
     */
    private float width;

    private ImageButton imgMingle, imgInteraction, imgMoment, imgConversation, imgMyProfile;
    private List<ImageButton> imageList;

    /**
     * Three quadratic segments, each with a start, a control and an end point; B starts where A
     * ends and C where B ends, so the curves join without gaps.
     */
    private PointF pointA, pointB, pointC;
    private PointF controlA, controlB, controlC;
    private PointF endA, endB, endC;

    private Paint paint;
    private Path path;

    private int currentPosition = 0;
    private onBottomNavClickListener listener;


    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public BottomNavigationBar(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.TRANSPARENT);
        View convertView = LayoutInflater.from(context).inflate(R.layout.bottom_nav_bar, this);
        imgMingle = convertView.findViewById(R.id.menu_main_mingle);
        imgInteraction = convertView.findViewById(R.id.menu_main_interaction);
        imgMoment = convertView.findViewById(R.id.menu_main_moment);
        imgConversation = convertView.findViewById(R.id.menu_main_conversation);
        imgMyProfile = convertView.findViewById(R.id.menu_main_my_profile);
        // ViewGroups such as LinearLayout skip onDraw by default; without this call the background
        // shape would never be drawn.
        setWillNotDraw(false);

        imageList = new ArrayList<>();
        imageList.add(imgMingle);
        imageList.add(imgInteraction);
        imageList.add(imgMoment);
        imageList.add(imgConversation);
        imageList.add(imgMyProfile);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        width = dm.widthPixels;//屏幕宽度

        imgMingle.setOnClickListener(this);
        imgInteraction.setOnClickListener(this);
        imgConversation.setOnClickListener(this);
        imgMyProfile.setOnClickListener(this);
        imgMoment.setOnClickListener(this);

        pointA = new PointF(0, 0);
        controlA = new PointF(0, 0);
        endA = new PointF(0, 0);

        pointB = new PointF(0, 0);
        controlB = new PointF(0, 0);
        endB = new PointF(0, 0);

        pointC = new PointF(0, 0);
        controlC = new PointF(0, 0);
        endC = new PointF(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("onDraw", "width:" + width);
        Log.d("onDraw", "width:" + dip2px(120));
        Log.d("onDraw", "width:" + dip2px(130));
        Log.d("onDraw", "width:" + dip2px(140));
        // Worked example at width 1080 and density 3: A runs from x 360 to 415 (1080 / 2.6 =
        // 415.38, truncated) and climbs from y 90 to 60 px. B arcs from 415 to 665 around its
        // control at x 540, and C mirrors A from 665 to 720. B's midpoint reaches y 15.5 px, above
        // the 90 px flat edge.
        pointA.x = (int) (width / 3);
        pointA.y = dip2px(30);

        controlA.x = (int) (width / 2.8);
        controlA.y = dip2px(30);

        endA.x = (int) (width / 2.6);
        endA.y = dip2px(20);

        pointB.x = (int) endA.x;
        pointB.y = (int) endA.y;

        controlB.x = width / 2;
        // At density 3, dip2px(-10) is -29.5 before the cast, and the int cast truncates toward
        // zero, so controlB.y is -29 rather than -30.
        controlB.y = dip2px(-10);

        // Right-side points are the width minus the left-side x, which keeps the bump symmetric
        // about the centre.
        endB.x = (int) (width - endA.x);
        endB.y = dip2px(20);

        pointC.x = (int) endB.x;
        pointC.y = (int) endB.y;

        controlC.x = (int) (width - controlA.x);
        controlC.y = dip2px(30);

        endC.x = (int) (width - pointA.x);
        endC.y = dip2px(30);

        paint.setColor(ViewUtils.getColor(R.color.colorPrimary));
        paint.setShadowLayer(30, 0, 20, Color.parseColor("#d4d5d9"));
        path.moveTo(0, dip2px(30));

        path.lineTo(pointA.x, pointA.y);
        path.quadTo(controlA.x, controlA.y, endA.x, endA.y);

        path.quadTo(controlB.x, controlB.y, endB.x, endB.y);

        path.quadTo(controlC.x, controlC.y, endC.x, endC.y);
        // After the bump, the outline follows the 30dp edge to the right side, drops to 90dp, runs
        // back to the left and closes, so the filled area is the bar plus the bump.
        path.lineTo(width, dip2px(30));

        path.lineTo(width, dip2px(90));
        path.lineTo(0, dip2px(90));
        path.close();
        canvas.drawPath(path, paint);
        // The child buttons are drawn after onDraw, so they appear on top of the shape.
        super.onDraw(canvas);
    }

    private int dip2px(float dipValue) {

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 30dp at
        // density 2.75 gives 82.5 + 0.5, which becomes 83 px.
        return (int) (dipValue * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Each branch calls the listener first and only then updates the selection; the five ids
        // checked are those of the buttons registered in init.
        if (v.getId() == R.id.menu_main_mingle) {
            if (listener != null) {
                listener.onIconClick(v.getId());
            }
            setCurrentId(R.id.menu_main_mingle);
        } else if (v.getId() == R.id.menu_main_interaction) {
            if (listener != null) {
                listener.onIconClick(v.getId());
            }

            setCurrentId(R.id.menu_main_interaction);
        } else if (v.getId() == R.id.menu_main_conversation) {
            if (listener != null) {
                listener.onIconClick(v.getId());
            }
            setCurrentId(R.id.menu_main_conversation);
        } else if (v.getId() == R.id.menu_main_my_profile) {
            if (listener != null) {
                listener.onIconClick(v.getId());
            }
            setCurrentId(R.id.menu_main_my_profile);
        } else if (v.getId() == R.id.menu_main_moment) {
            if (listener != null) {
                listener.onIconClick(v.getId());
            }
            setCurrentId(R.id.menu_main_moment);

        }
    }

    /**
     * Selects the button whose view id equals id and deselects the other four; an id that matches
     * none leaves all five deselected.
     */
    public void setCurrentId(int id) {
        for (int i = 0; i < imageList.size(); i++) {
            imageList.get(i).setSelected(id == imageList.get(i).getId());
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public void setOnListener(onBottomNavClickListener listener) {
        this.listener = listener;
    }

    public interface onBottomNavClickListener {
        void onIconClick(int id);
    }
}
