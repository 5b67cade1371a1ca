/*
 * Renders the dialog's country list in a RecyclerView, one row per entry, where a null entry
 * becomes a separator row instead of a country. The list is held by reference, so when the dialog
 * refills that same list and calls notifyDataSetChanged, the rows follow. Flag container, dial
 * code, typeface and text color are read from the picker on each bind. Every row shares one click
 * listener supplied by the dialog.
 */
package pe.com.selnelia.view.country;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import resources.DialogViewIds;
import resources.LayoutIds;
import res.StringIds;

class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * Same list instance the dialog refills on each search; it is never copied here.
     */
    private List<Country> countries;
    private CountryCodePicker picker;
    private CountryDialog.CountryClickListener listener;

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself; the row
        // root must be a RelativeLayout, since the view holder casts it.
        final View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.item_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, final int position) {
        // Reads the holder's adapter position rather than the position argument to pick the entry.
        final int adapterPosition = holder.getAdapterPosition();
        CountryViewHolder.bind(holder, countries.get(adapterPosition));
        // All rows, separators included, get the dialog's listener, which resolves the clicked
        // entry from the row view's position.
        holder.itemLayout.setOnClickListener(listener);
    }

    CountryAdapter(List<Country> initialCountries, CountryCodePicker codePicker,
                    CountryDialog.CountryClickListener listener) {
        this.countries = initialCountries;
        this.picker = codePicker;
        this.listener = listener;
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        AppCompatTextView tvCountryName;
        AppCompatTextView tvDialCode;
        AppCompatImageView ivFlag;
        LinearLayout containerCode;
        View viewSeparator;

        CountryViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView;
            tvCountryName =
                    itemLayout.findViewById(DialogViewIds.country_name);
            tvDialCode =
                    itemLayout.findViewById(DialogViewIds.dial_code);
            ivFlag =
                    itemLayout.findViewById(DialogViewIds.flag);
            containerCode =
                    itemLayout.findViewById(DialogViewIds.code_container);
            viewSeparator =
                    itemLayout.findViewById(DialogViewIds.separator);
        }

        static void bind(CountryViewHolder holder, Country country) {
            holder.bindCountry(country);
        }

        // a null entry marks the separator between preferred and other countries
        private void bindCountry(Country country) {
            if (country != null) {
                // Holders are recycled, so one last used as a separator has its country views
                // hidden; each visibility is reset explicitly here.
                viewSeparator.setVisibility(View.GONE);

                tvCountryName.setVisibility(View.VISIBLE);
                tvDialCode.setVisibility(View.VISIBLE);

                if (!picker.isFlagShownInDialog()) {
                    containerCode.setVisibility(View.GONE);
                } else {
                    containerCode.setVisibility(View.VISIBLE);
                }

                // Formats the name and the upper-cased code through a string resource, so the code
                // shows in capitals whatever case the data uses.
                String name = tvCountryName.getContext().getString(
                        StringIds.country_name_with_code, country.getName(),
                        country.getCode().toUpperCase());
                tvCountryName.setText(name);

                if (!picker.isDialCodeHiddenInDialog()) {
                    tvDialCode.setText(tvDialCode.
                            getContext().getString(StringIds.dial_code_format,
                            country.getDialCode()));
                } else {
                    tvDialCode.setVisibility(View.GONE);
                }

                if (picker.getTypeFace() != null) {
                    tvDialCode.setTypeface(picker.getTypeFace());
                    tvCountryName.setTypeface(picker.getTypeFace());
                }
                ivFlag.setImageResource(CountryUtils.getFlagResId(country));

                // Text color is overridden only when the picker's color differs from its default;
                // otherwise the layout's color stays.
                if (picker.getDialogTextColor() != picker.getDefaultContentColor()) {
                    int contentColor = picker.getDialogTextColor();
                    tvDialCode.setTextColor(contentColor);
                    tvCountryName.setTextColor(contentColor);
                }
            } else {
                // Separator row: only the separator shows, and the name, dial code and code
                // container are hidden.
                viewSeparator.setVisibility(View.VISIBLE);

                tvCountryName.setVisibility(View.GONE);
                tvDialCode.setVisibility(View.GONE);

                containerCode.setVisibility(View.GONE);
            }
        }
    }
}
