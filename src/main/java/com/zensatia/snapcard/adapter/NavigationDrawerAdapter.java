/*
 * Binds the navigation drawer's menu entries to a RecyclerView and styles each row from its title
 * and a stored login flag. onCreateViewHolder inflates a row and refreshes the shared isLoggedIn
 * field from the MY_PREFERENCE preferences; onBindViewHolder then uses that field to choose the
 * text colour. The "Others" entry is drawn as a section header with a divider line and no icon.
 * The adapter works directly on the caller's list, so delete changes that list too.
 */
package com.zensatia.snapcard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatia.snapcard.R;
import com.zensatia.snapcard.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Shared by all rows and refreshed only when a new holder is created, so rows bound from
     * recycled holders use the value read at the last creation.
     */
    boolean isLoggedIn;
    public static String MyPREFERENCE = "Preference_USER";

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void delete(int position) {
        // Calling notifyItemRemoved after the removal lets the RecyclerView animate just that row;
        // the list passed in must allow removal.
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The section header has a view type of its own, so its styling never stays on a recycled
     * menu row.
     */
    @Override
    public int getItemViewType(int position) {
        // Both view types inflate the same nav_drawer_row, since onCreateViewHolder ignores
        // viewType; the type only keeps header and menu holders in separate recycle pools.
        return data.get(position).getTitle().equals("Others") ? 1 : 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        SharedPreferences loginPrefs = context.getSharedPreferences(
                "MY_PREFERENCE", Context.MODE_PRIVATE);
        isLoggedIn = loginPrefs.getBoolean("isLogin", false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        NavDrawerItem current = data.get(position);
        String title = current.getTitle();

        // Section header row
        if (title.equals("Others")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.drawerGrey));
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the header indent varies with screen density.
            params.setMargins(20, 0, 0, 0);
            holder.linRow.setLayoutParams(params);
            holder.title.setPadding(10, 0, 0, 0);
            holder.line.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        // When logged in, text and icon are set without touching the colour, which stays as the
        // layout gives it or as the header branch set it.
        if (isLoggedIn) {
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        } else if (title.equals("Home")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.drawerGrey));
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        } else if (title.equals("Profile")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.drawerGrey));
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        } else if (title.equals("My Orders")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.drawerGrey));
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        } else if (title.equals("Saved Drafts")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.drawerGrey));
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        } else if (title.equals("My Contacts")) {
            holder.title.setTextColor(context.getResources().getColor(R.color.drawerGrey));
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
            holder.title.setText(current.getTitle());
            holder.icon.setImageResource(current.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's title, icon, divider and row layout once, so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;
        View line;
        LinearLayout linRow;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.drawerImageView);
            line = itemView.findViewById(R.id.lineView);
            linRow = (LinearLayout) itemView.findViewById(R.id.layoutRow);

        }
    }
}
