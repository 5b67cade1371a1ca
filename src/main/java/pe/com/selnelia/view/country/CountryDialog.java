/*
 * Shows a bottom sheet of countries from the picker, with optional search, and writes the tapped
 * country back to the picker before dismissing. Construction finds the views, styles them from the
 * picker, builds the list and adapter, then wires search. Each keystroke rebuilds the shared
 * result list in place and notifies the adapter, and the click listener reads the tapped entry
 * from that same list. The soft keyboard is hidden on cancel, back and selection.
 */
package pe.com.selnelia.view.country;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.BottomSheetAlert;
import resources.DialogViewIds;
import resources.LayoutIds;
import res.StringIds;

class CountryDialog extends BottomSheetAlert {

    private RelativeLayout rootLayout;
    private RecyclerView recyclerView;
    private AppCompatTextView tvTitle;
    private AppCompatEditText searchEditText;
    private AppCompatTextView tvEmpty;

    /**
     * Reused result buffer that filterCountries clears and refills, so displayedCountries and the
     * adapter's list are one object.
     */
    private List<Country> filteredCountries;
    private CountryAdapter adapter;
    private List<Country> allCountries;

    /**
     * Rows currently shown, including a null separator when preferred countries matched.
     */
    private List<Country> displayedCountries;
    private InputMethodManager inputMethodManager;
    private CountryCodePicker codePicker;

    /**
     * Scales only the alpha channel: an opaque color at 0.7 gets alpha round(255 * 0.7) = 179,
     * with red, green and blue kept.
     */
    private int withAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    private void filter(String text) {
        tvEmpty.setVisibility(View.GONE);
        text = text.toLowerCase();
        // Strips one leading plus so typed text like +51 searches as 51; the length check avoids
        // charAt on an empty string.
        if (text.length() > 0 && text.charAt(0) == '+') {
            text = text.substring(1);
        }
        // Returns the same list object the adapter holds, so notifying is enough and no new
        // adapter is needed.
        displayedCountries = filterCountries(text);
        if (displayedCountries.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private List<Country> getAllCountries() {
        return filterCountries("");
    }

    // preferred matches come first, followed by a null separator entry
    private List<Country> filterCountries(String text) {
        // Clears rather than replaces the list because the adapter keeps a reference to it; a
        // fresh list would leave the rows unchanged.
        if (filteredCountries == null) {
            filteredCountries = new ArrayList<>();
        } else {
            filteredCountries.clear();
        }

        List<Country> preferredCountries = codePicker.getPreferredCountries();
        if (preferredCountries != null &&
                preferredCountries.size() > 0) {
            for (Country country : preferredCountries) {
                if (country.matches(text)) {
                    filteredCountries.add(country);
                }
            }
            // The null separator is added only if at least one preferred country matched, so no
            // stray separator appears when none do.
            if (filteredCountries.size() > 0) {
                filteredCountries.add(null);
            }
        }
        // The full list is scanned independently of the preferred pass, so a country in both lists
        // appears in both sections.
        for (Country country : allCountries) {
            if (country.matches(text)) {
                filteredCountries.add(country);
            }
        }
        return filteredCountries;
    }

    private void setupSearch() {
        if (codePicker.isSearchEnabled()) {
            addSearchListener();
        } else {
            searchEditText.setVisibility(View.GONE);
        }
    }

    private void addSearchListener() {
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(
                    new TextWatcher() {

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            filter(s.toString());
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
            // Forces the keyboard open only when auto popup is set and the input service was
            // obtained, which setupViews does just before setupSearch.
            if (codePicker.isKeyboardAutoPopup() && inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    private void setupViews() {
        if (codePicker.getTypeFace() != null) {
            Typeface typeFace = codePicker.getTypeFace();
            tvTitle.setTypeface(typeFace);
            searchEditText.setTypeface(typeFace);
            tvEmpty.setTypeface(typeFace);
        }

        // Colors are applied only when they differ from the picker's defaults; otherwise the
        // layout's own values stay.
        if (codePicker.getBackgroundColor() != codePicker.getDefaultBackgroundColor()) {
            rootLayout.setBackgroundColor(codePicker.getBackgroundColor());
        }

        if (codePicker.getDialogTextColor() != codePicker.getDefaultContentColor()) {
            int contentColor = codePicker.getDialogTextColor();
            tvTitle.setTextColor(contentColor);
            tvEmpty.setTextColor(contentColor);
            searchEditText.setTextColor(contentColor);
            // Hint uses the content color at 70% of its alpha so it reads lighter than typed text.
            searchEditText.setHintTextColor(withAlpha(contentColor, 0.7f));
        }

        // Preferred and custom lists are refreshed before reading all countries, so
        // filterCountries sees current data.
        codePicker.refreshPreferredCountries();
        codePicker.refreshCustomCountries();
        allCountries = codePicker.getAllCountries(codePicker);
        displayedCountries = getAllCountries();

        final CountryClickListener clickListener =
                new CountryClickListener();
        adapter =
                new CountryAdapter(displayedCountries, codePicker, clickListener);
        codePicker.isSearchEnabled();

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Obtained before setupSearch, which reads it for the keyboard auto popup.
        inputMethodManager =
                (InputMethodManager) codePicker.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        setupSearch();
    }

    private void findViews() {
        rootLayout = findViewById(DialogViewIds.root_layout);
        recyclerView = findViewById(DialogViewIds.country_list);
        tvTitle = findViewById(DialogViewIds.title);
        searchEditText = findViewById(DialogViewIds.search_edit);
        tvEmpty = findViewById(DialogViewIds.empty_results);
    }

    CountryDialog(CountryCodePicker codePicker) {
        super(codePicker.getContext(), LayoutIds.dialog_country_list);
        this.codePicker = codePicker;
        // Views must be found before setupViews styles them and attaches the adapter; codePicker
        // is set first because setupViews reads it throughout.
        this.findViews();
        this.setupViews();
        this.setNegativeButtonAction(getContext().getString(StringIds.dialog_cancel),
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        dismiss();
    }

    public class CountryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Maps the clicked row view back to its position in displayedCountries, the list the
            // adapter renders.
            int position =
                    recyclerView.getChildAdapterPosition(view);
            codePicker.setSelectedCountry(
                    displayedCountries.get(position));
            inputMethodManager.hideSoftInputFromWindow(
                    searchEditText.getWindowToken(), 0);
            dismiss();
        }
    }
}
