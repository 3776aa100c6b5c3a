/*
 * onCreate runs the base setup, which inflates the recycler layout, and then attaches a two-column
 * grid manager and an adapter over the class names. Each bind turns a class name into a component
 * in this package and reads its manifest label. It also wires a tap on the entry to
 * Navigator.start with an explicit intent.
 */
package com.mivorio.dev680484.app773268;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A dashboard: a grid with one entry per screen named in getActivityClasses(), each showing that
 * screen's label from the manifest. A tap starts the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivity must run before findViewById, because setupContentView inside it sets the
        // layout that holds the recycler.
        initActivity();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        // 2 is the requested column count; the layout manager receives it as its starting value.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ActivityAdapter(getActivityClasses()));
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.recycler_main);
    }

    @Override
    protected boolean isRootActivity() {
        // Returning true makes initActivity skip the up arrow.
        return true;
    }

    final class ActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Names are relative to the package, for example "Gallery139825".
         */
        private final String[] classNames;

        ActivityAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The entry is inflated without attaching it. The bind below casts the root view to
            // TextView, so dashboard_entry's root must be one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false);
            // The subclass is empty because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // For package p and entry "Gallery139825", this gives component p/p.Gallery139825.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            CharSequence label = classNames[position];
            try {
                // Flags of 0 are enough because only the label is read.
                label = getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                // Not declared: the class name stands in for the label.
            }
            ((TextView) holder.itemView).setText(label);
            // Each bind replaces the previous listener, so a recycled holder opens its new entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navigator.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }

}
