/*
 * Pages through a fixed list of layout resources in a ViewPager. It inflates each page's layout
 * when the pager asks for it and removes the view when the page is destroyed. The inflated View
 * itself is the key returned from instantiateItem, which is why isViewFromObject compares by
 * identity.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class LayoutPagerAdapter extends PagerAdapter {

    ArrayList<Integer> layoutIds;
    Context context;

    public LayoutPagerAdapter(Context context, ArrayList<Integer> layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return layoutIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutIds.get(position), container, false);

        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
