/*
 * Binds a list of RecentPaymentDetails to rows inflated from layout_recent_payment. Each row shows
 * a circle-cropped photo, the name, and the amount prefixed with Rs. A tap is passed to the
 * CustomItemClickListener with the row's current adapter position.
 */
package milalia.aur.android.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import milalia.aur.android.R;

import java.util.ArrayList;

/**
 * The Dashboard's row of recent payments: photo, name and amount of each; a tap goes to the
 * listener.
 */
public class RecentPaymentAdapter extends RecyclerView.Adapter<RecentPaymentAdapter.MyViewHolder> {

    public Activity activity;
    /**
     * The adapter holds the caller's list itself, and getItemCount and onBindViewHolder read it
     * directly; changes to it appear only after the adapter is notified.
     */
    public ArrayList<RecentPaymentDetails> list;
    private final CustomItemClickListener listener;

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }

    public RecentPaymentAdapter(Activity activity, ArrayList<RecentPaymentDetails> list, CustomItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgPhoto;
        public TextView tvName, tvAmount;

        public MyViewHolder(View view) {
            super(view);
            imgPhoto = view.findViewById(R.id.imgPhoto);
            tvName = view.findViewById(R.id.tvName);
            tvAmount = view.findViewById(R.id.tvAmount);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        RecentPaymentDetails details = list.get(position);
        Glide.with(activity).load(details.getImage()).apply(RequestOptions.circleCropTransform()).into(holder.imgPhoto);
        holder.tvName.setText(details.getName());
        holder.tvAmount.setText("Rs." + details.getAmount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bound position goes stale when
                // items move. It is NO_POSITION (-1) while the row is being removed or the data is
                // changing.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
