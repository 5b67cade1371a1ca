/*
 * Gives a ViewPager the intro's pages: getItem builds a fresh Page for each index and stores the
 * index in its arguments, and when the Page creates its view it looks that index up in the
 * intro_pages array and shows the text, so page 1 shows texts[1].
 */
package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenlero.client.taxidirectocliente.R;

/**
 * The three pages of the sign-up intro (ActRegistroIntro treats index 2 as the last one), each
 * one text of the intro_pages array.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    public IntroPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        // Fixed at three, so intro_pages must hold at least three texts, or the lookup in Page
        // throws for the missing index.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        Page page = new Page();
        Bundle args = new Bundle();
        // The index goes in the arguments, not a field, so a page the framework recreates still
        // knows which text to show.
        args.putInt("position", position);
        page.setArguments(args);
        return page;
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
            String[] texts = getResources().getStringArray(R.array.intro_pages);
            ((TextView) view.findViewById(R.id.intro_txv_page)).setText(texts[getArguments().getInt("position")]);
            return view;
        }
    }
}
