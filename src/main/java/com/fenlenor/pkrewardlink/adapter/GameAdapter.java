/*
 * Lists games as rows of a name and a logo loaded by Picasso, and passes row taps to a listener
 * the caller may set. Item ids are the row positions, declared stable in the constructor.
 */
package com.fenlenor.pkrewardlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenor.pkrewardlink.R;
import com.fenlenor.pkrewardlink.model.GamePojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.ViewHolder> {

    private List<GamePojo> gamesList;
    public Context context;

    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, GamePojo item, int position);
    }

    /**
     * Can be set at any time, because each tap reads the field when it happens rather than at bind
     * time.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public GameAdapter(Context context, List<GamePojo> gamesList) {
        this.gamesList = gamesList;
        this.context = context;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        GamePojo pojo = gamesList.get(position);
        holder.nameTv.setText(pojo.getName());

        // resize scales the logo to exactly 720 by 720 pixels before it is put into the ImageView.
        Picasso.get()
                .load(pojo.getLogo())
                .resize(720, 720)
                .into(holder.logoIv);

        // The item is looked up by the position captured at bind time and handed to the listener
        // together with that position.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, gamesList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gamesList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTv;
        public ImageView logoIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.nameTv);
            logoIv = itemView.findViewById(R.id.logoIv);
        }
    }
}
