/*
 * Builds a five-star rating dialog from a freshly inflated layout on each showDialog call. Tapping
 * a star highlights it and every star before it and records the count in starNum. The rate button
 * does nothing until a star is chosen; three stars or fewer opens feedback and logs an email
 * event, four or five opens scoring and logs a score event, then the dialog closes. The listeners
 * use mainView, context and mDialog, which only showDialog sets.
 */
package com.nordetix.livewp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.livewp.R;
import com.nordetix.livewp.utils.EventUtil;
import com.nordetix.livewp.utils.RateUtils;

public class RateAppDialog {
    private Dialog mDialog;
    private Context context;
    View mainView;

    /**
     * Zero means no star chosen yet; the rate button ignores taps while it stays zero.
     */
    private int starNum = 0;
    /**
     * Filled in star order, so index plus one equals the star count.
     */
    private ImageView[] starView = new ImageView[5];

    private View.OnClickListener remainLaterListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDialog.dismiss();
        }
    };

    private View.OnClickListener rateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (starNum != 0) {
                // Three stars goes to feedback, while four goes to scoring.
                if (starNum <= 3) {
                    RateUtils.feedback(context);
                    EventUtil.RATE.sendEmail(context);
                } else {
                    RateUtils.score(context);
                    EventUtil.RATE.score(context);
                }
                mDialog.dismiss();
            }
        }
    };

    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Resets the rate button's background and all stars before repainting the chosen
            // range.
            mainView.findViewById(R.id.tv_rate).setBackgroundResource(R.drawable.rate_normal);
            for (ImageView image : starView) {
                image.setBackgroundResource(R.drawable.rate_star_normal);
            }

            // Highlight every star up to and including the one that was tapped
            for (int i = 0; i < starView.length; i++) {
                starView[i].setBackgroundResource(R.drawable.rate_star_press);
                if (starView[i].getId() == view.getId()) {
                    // Tapping the third star paints indices 0, 1 and 2 and sets starNum to 3.
                    starNum = i + 1;
                    break;
                }
            }
        }
    };

    public void showDialog(Context context) {
        this.context = context;
        // Inflated without a parent; the dialog window adopts it through setContentView below.
        mainView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_app_rating, null);
        starView[0] = (ImageView) mainView.findViewById(R.id.iv_star1);
        starView[1] = (ImageView) mainView.findViewById(R.id.iv_star2);
        starView[2] = (ImageView) mainView.findViewById(R.id.iv_star3);
        starView[3] = (ImageView) mainView.findViewById(R.id.iv_star4);
        starView[4] = (ImageView) mainView.findViewById(R.id.iv_star5);

        for (ImageView image : starView) {
            image.setOnClickListener(selectListener);
        }

        mainView.findViewById(R.id.tv_remind_later).setOnClickListener(remainLaterListener);
        mainView.findViewById(R.id.tv_rate).setOnClickListener(rateListener);

        mDialog = new Dialog(context, R.style.GetCoinsDialog);
        mDialog.show();
        mDialog.setContentView(mainView);
    }
}
