/*
 * Binds a list of MatchItem to live_item rows. Each row shows the name as its title, both team
 * codes in upper case, and two flag images loaded with Picasso. Tapping a row opens
 * Match_Details_Activity when NetworkUtils reports a connection; otherwise it shows a toast. The
 * adapter holds the caller's list by reference, so the caller's later changes appear after
 * notifyDataSetChanged. matchesCopy is a snapshot taken at construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.activity.Match_Details_Activity;

import java.util.ArrayList;
import java.util.List;

public class LiveMatchAdapter extends RecyclerView.Adapter {
    /**
     * The same list object the caller passed in; LiveFragment passes its static
     * MatchStore.liveMatches.
     */
    List<MatchItem> matches = null;
    /**
     * Holds the contents as they were at construction; later changes to matches do not reach it.
     */
    private ArrayList<MatchItem> matchesCopy;
    private Context context;

    private String tag = this.getClass().getSimpleName();



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns LiveMatchViewHolder.
        bindMatch((LiveMatchViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public LiveMatchAdapter(Context context, List<MatchItem> matches) {

        this.matches = matches;
        this.matchesCopy = new ArrayList<>();
        // addAll is called on the list passed in, so the constructor needs a non-null list.
        this.matchesCopy.addAll(this.matches);
        this.context = context;

    }

    public LiveMatchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item, parent, false);
        return new LiveMatchViewHolder(view);
    }


    public void bindMatch(LiveMatchViewHolder holder, final int position) {
        final MatchItem match = matches.get(position);


        holder.title.setText(match.getName());
        // toUpperCase needs non-null team codes; a null code throws while the row is bound.
        holder.countryName1.setText(match.getCountryName1().toUpperCase());
        holder.countryName2.setText(match.getCountryName2().toUpperCase());

        // A null or empty URL skips the load and shows the icon
        if(match.getFlag1Url() != null && !match.getFlag1Url().equals("") ){
            Picasso.with(context).load(match.getFlag1Url()).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.flag1);
        } else {
            // Loading a null path makes Picasso cancel any pending request on this recycled view
            // and show the placeholder.
            Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(holder.flag1);
        }

        if(match.getFlag2Url() != null && !match.getFlag2Url().equals("") ){
            Picasso.with(context).load(match.getFlag2Url()).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.flag2);
        } else {
            Picasso.with(context).load((String) null).placeholder(R.drawable.icon).into(holder.flag2);
        }
        // A new listener is set on every bind and captures this position's match, so a recycled
        // row opens the item it currently shows.
        holder.matchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnected(context)) {

                    Intent intent=new Intent(context, Match_Details_Activity.class);
                    // The formatted start date is sent under "season_key" and the match name under
                    // "match_name".
                    intent.putExtra("season_key",match.getDate());
                    intent.putExtra("match_name",match.getName());
                    context.startActivity(intent);


                } else {
                    Toast.makeText(context,"Please Connect Internet",Toast.LENGTH_SHORT).show();                }
            }
        });

    }
    @Override
    public int getItemCount() {
        // Returns 0 when matches is null, so the list shows no rows instead of throwing.
        return matches != null ? matches.size() : 0;
    }


    public class LiveMatchViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView countryName1;
        TextView matchName;
        TextView countryName2;
        ImageView flag1;
        ImageView flag2;
        RelativeLayout matchLayout;


        public LiveMatchViewHolder(View itemView) {
            super(itemView);
            title      = (TextView) itemView.findViewById(R.id.tv_title);
            countryName1 = (TextView) itemView.findViewById(R.id.tv_country_name_1);
            matchName    = (TextView) itemView.findViewById(R.id.tv_matchname);
            countryName2 = (TextView) itemView.findViewById(R.id.tv_country_name_2);
            flag1 = (ImageView) itemView.findViewById(R.id.iv_country_flag_1);
            flag2 = (ImageView) itemView.findViewById(R.id.iv_country_flag_2);
            matchLayout= (RelativeLayout) itemView.findViewById(R.id.rel_main);

        }
    }
}
