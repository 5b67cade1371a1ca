/*
 * Filters cost centers by their code and shows the matches as text rows. The constructor keeps the
 * given list as the adapter's live data and clones it into sourceItems. performFiltering scans
 * that untouched copy, and publishResults swaps the matches into the live list, which getView
 * reads by position. convertResultToString makes the code the string form of a chosen result.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.PageUtils;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanCentroCosto;

public class CostCenterAdapter extends ArrayAdapter<BeanCentroCosto> {

    private ArrayList<BeanCentroCosto> items;
    private ArrayList<BeanCentroCosto> sourceItems;
    private ArrayList<BeanCentroCosto> results;
    private int layoutResId;
    private int maxResults;
    /**
     * Matching is a case-insensitive substring test on the code that stops at maxResults hits;
     * constraint "ab" with maxResults 5 keeps at most the first five source items whose code
     * contains "ab" in any case.
     */
    private Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((BeanCentroCosto) resultValue).getCodigo();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields an empty FilterResults with count 0, which publishResults
            // ignores, so the current rows stay.
            if (constraint != null) {
                ArrayList<BeanCentroCosto> results = new ArrayList<>();
                for (BeanCentroCosto item : sourceItems) {
                    if (item.getCodigo().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        results.add(item);
                        if (results.size() >= maxResults) break;
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                filterResults.count = results.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<BeanCentroCosto> result = PageUtils.castList(results.values, BeanCentroCosto.class);
            // When nothing matches, the list is left as it was rather than cleared, so the
            // previous matches keep showing.
            if (results.count > 0) {
                // clear and add go through ArrayAdapter and change the same list object held in
                // items, which is why getView can index items directly.
                clear();
                for (BeanCentroCosto obj : result) {
                    add(obj);
                }
                notifyDataSetChanged();
            }
        }
    };

    public CostCenterAdapter(Context context, int layoutResourceId, ArrayList<BeanCentroCosto> items, int maxItems) {
        super(context, layoutResourceId, items);
        this.items = items;
        // The clone is taken before any filtering, so later clear calls on the live list never
        // empty the search source.
        this.sourceItems = PageUtils.castList(items.clone(), BeanCentroCosto.class);
        this.results = new ArrayList<>();
        this.layoutResId = layoutResourceId;
        this.maxResults = maxItems;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResId, null);
        }
        BeanCentroCosto item = items.get(position);
        if (item != null) {
            TextView textView = convertView.findViewById(R.id.itm_tsh_descripcion);
            if (textView != null) {
                textView.setText(item.getCodigo());
            }
        }
        return convertView;
    }
}
