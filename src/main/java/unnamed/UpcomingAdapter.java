/*
 * Binds a list of MatchItem to custom_upcoming_layout rows. Each row shows a title made from the
 * first team part and the related name, and both team names in upper case. The second part goes in
 * the overs-A field and the short name in the team-B field, while the overs-B and match-won fields
 * are hidden. Flag images load with Picasso, showing the icon when a URL is missing. The adapter
 * holds the caller's list by reference, and matchesCopy is a snapshot taken at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvovo.IPLLiveLine.R;

import java.util.ArrayList;
import java.util.List;

public class UpcomingAdapter extends RecyclerView.Adapter {
    List<MatchItem> matches = null;
    private ArrayList<MatchItem> matchesCopy;
    private Context context;

    private String tag = this.getClass().getSimpleName();



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only returns UpcomingViewHolder.
        bindUpcoming((UpcomingViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public UpcomingAdapter(Context context, List<MatchItem> matches) {

        this.matches = matches;
        this.matchesCopy = new ArrayList<>();
        // addAll is called on the list passed in, so the constructor needs a non-null list.
        this.matchesCopy.addAll(this.matches);
        this.context = context;

    }

    public UpcomingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_upcoming_layout, parent, false);
        return new UpcomingViewHolder(view);
    }


    public void bindUpcoming(UpcomingViewHolder holder, final int position) {
        final MatchItem match = matches.get(position);


        // For example, a part "AAA " and related name "Match 1" give "AAA ,Match 1".
        holder.title.setText(match.getPartA()+","+match.getRelatedName());
        // A null team name throws here while binding.
        holder.countryName1.setText(match.getCountryName1().toUpperCase());
        holder.countryName2.setText(match.getCountryName2().toUpperCase());

        // These two views show other fields: overs-A gets the second team part and team-B gets the
        // short name.
        holder.matchOversA.setText(match.getPartB());
        holder.matchTeamB.setText(match.getShortName());
        // Both are hidden on every bind and nothing here shows them again, so recycled rows stay
        // consistent.
        holder.matchOversB.setVisibility(View.GONE);
        holder.matchWon.setVisibility(View.GONE);

        // A null or empty URL skips the load and shows the icon. Otherwise the icon is shown while
        // loading and if the load fails
        if(match.getFlag1Url() != null && !match.getFlag1Url().equals("") ){
            Picasso.with(context).load(match.getFlag1Url()).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.flag1);
        } else {
            Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(holder.flag1);
        }

        if(match.getFlag2Url() != null && !match.getFlag2Url().equals("") ){
            Picasso.with(context).load(match.getFlag2Url()).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.flag2);
        } else {
            Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(holder.flag2);
        }


    }
    @Override
    public int getItemCount() {
        // Returns 0 when matches is null.
        return matches != null ? matches.size() : 0;
    }


    public class UpcomingViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView countryName1;
        TextView countryName2;
        TextView matchOversA;
        TextView matchTeamB;
        TextView matchOversB;
        TextView matchWon;
        ImageView flag1;
        ImageView flag2;


        public UpcomingViewHolder(View itemView) {
            super(itemView);
            title        = (TextView) itemView.findViewById(R.id.tv_titel);
            countryName1 = (TextView) itemView.findViewById(R.id.tv_country_name_1);
            countryName2 = (TextView) itemView.findViewById(R.id.tv_country_name_2);
            matchOversA  = (TextView) itemView.findViewById(R.id.tv_matchovers_a);
            matchTeamB   = (TextView) itemView.findViewById(R.id.tv_matchteam_b);
            matchOversB  = (TextView) itemView.findViewById(R.id.tv_matchovers_b);
            matchWon     = (TextView) itemView.findViewById(R.id.tv_matchwon);
            flag1        = (ImageView) itemView.findViewById(R.id.iv_country_flag_1);
            flag2        = (ImageView) itemView.findViewById(R.id.iv_country_flag_2);

        }
    }
}
