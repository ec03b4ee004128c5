/*
 * Shows recommended apps as cards, each with an icon, a name, a rating and a pulsing install
 * label. The constructor gives each app a random rating once and stores it on the model, so
 * ratings stay fixed while scrolling. Binding loads the icon from a fixed path followed by the
 * trimmed icon name. Tapping a card logs an analytics event and opens the app's link with
 * ACTION_VIEW. The install label alternates between two zoom animations; each one's start listener
 * starts the other 550 ms later.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.model.RecomendedAppModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;

public class RecommendedAppAdapter extends RecyclerView.Adapter implements MatchStore {
    /**
     * Held by reference; the constructor writes ratings into these same model objects.
     */
    public ArrayList<RecomendedAppModel> apps;
    private Context context;
    private Bundle bundle;
    private FirebaseAnalytics analytics;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindApp((AppViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public RecommendedAppAdapter(Context context, ArrayList<RecomendedAppModel> apps) {

        this.apps = apps;
        this.context = context;
        // The analytics instance is fetched once here and reused for every card tap.
        this.analytics = FirebaseAnalytics.getInstance(context);
        refresh();
        // Give every app a random rating between 3.5 and 5
        for (int i = 0; i < apps.size(); i++) {
            float min = 3.5f;
            float max = 5f;
            // nextFloat returns a value in [0, 1), so ratings fall in [3.5, 5). For example, 0.5
            // gives 3.5 + 0.5 * 1.5 = 4.25.
            float rating = min + new Random().nextFloat() * (max - min);
            apps.get(i).setRating(rating);
        }
    }

    private void refresh() {
        notifyDataSetChanged();
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recomended_apps_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // apps must be non-null; there is no null check here, unlike the match adapters.
        return apps.size();
    }


    public void bindApp(final AppViewHolder holder, final int position) {

        // The trimmed icon name is appended to the fixed path; a null icon name throws before the
        // load starts.
        Picasso.with(context).load("http://media.example/uploads/RecommendedApplication/" + apps.get(position).getIcon().trim()).into(holder.icon);
        holder.name.setText(apps.get(position).getName().trim());
        holder.ratingBar.setRating(apps.get(position).getRating());

        final Animation zoomInAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoomout);
        holder.installLabel.setAnimation(zoomInAnimation);
        // A view keeps only one animation from setAnimation. The startAnimation call below is what
        // starts the cycle, with zoom-in.
        holder.installLabel.setAnimation(zoomOutAnimation);

        holder.installLabel.startAnimation(zoomInAnimation);


        holder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click builds a new empty bundle, so the event carries no parameters.
                bundle = new Bundle();
                analytics.logEvent("RecommendedApps_App_Select", bundle);
                try {
                    // The link is trimmed before parsing. If no app can handle the URI, the
                    // exception is caught and only logged, so the tap has no visible effect.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink().trim())));

                } catch (ActivityNotFoundException exception) {

                    exception.printStackTrace();
                }

            }
        });


        // The install label alternates between zooming in and zooming out
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The Handler is tied to the looper of the thread running the callback. 550 ms
                // after zoom-in starts, zoom-out starts, whatever the length of the animation
                // resource.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        holder.installLabel.startAnimation(zoomOutAnimation);

                    }
                }, 550);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        holder.installLabel.startAnimation(zoomInAnimation);
                        // Each full cycle also calls notifyDataSetChanged. That rebinds every
                        // visible row, so bindApp runs again, reloads both animations and attaches
                        // new listeners.
                        notifyDataSetChanged();
                    }
                }, 550);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        TextView name, installLabel;
        ImageView icon;
        CardView card;
        RatingBar ratingBar;

        public AppViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.key_RecomendedAppsAdapter);
            icon = (ImageView) itemView.findViewById(R.id.img_RecomendedAppsAdapter);
            card = (CardView) itemView.findViewById(R.id.cardview_VoterCardAdapter);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar1);
            installLabel = (TextView) itemView.findViewById(R.id.txtInstall);

        }
    }
}
