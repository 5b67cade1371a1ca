/*
 * Shows one dot per ViewPager page in a horizontal row and highlights the current page. The
 * constructor reads styled attributes, and in the layout editor it adds five preview dots with the
 * second one highlighted. setupWithViewPager builds the dots from the adapter's count and
 * registers a listener. That listener moves the highlight on each page selection and passes every
 * pager event on to pageChangeListener when one is set.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import res.StyleAttrs;

public class SDPagerIndicator extends LinearLayoutCompat
{
   /**
    * Holds the inner ImageViews in page order, so an index here matches a pager position and the
    * child order.
    */
   private final List<ImageView> dots = new ArrayList<>();
   private boolean dimInactive = true;
   private int dotSpacing = 10;
   private int dotSize = 10;
   private float inactiveAlpha = 0.4f;
   private int inactiveColor = Color.WHITE;
   private int dotDrawableRes = 10;
   private float activeScale = 1;
   private int activeColor = Color.WHITE;
   private static final int defaultDotResId = DrawableIds.dotDrawable;
   private int pageCount;
   private int selectedIndex;
   private ViewPager.OnPageChangeListener pageChangeListener;

   public SDPagerIndicator(Context context, AttributeSet attrs)
   {
      this(context, attrs, 0);
   }

   /**
    * The frame is sized to the scaled dot so the selection scale animation is not clipped, e.g.
    * dotSize 10 and activeScale 1.5 give a 15x15 frame around a centered 10x10 image.
    */
   private FrameLayout createDot(int index)
   {
      FrameLayout frameLayout = new FrameLayout(getContext());

      ImageView imageView = createDotView();
      frameLayout.addView(imageView);
      if (dimInactive) {
         imageView.setAlpha(inactiveAlpha);
      }
      dots.add(imageView);

      LayoutParams params = new LayoutParams((int) (dotSize * activeScale), (int) (dotSize * activeScale));
      // Spacing goes only to the left of each dot after the first, so three dots get two gaps.
      if (index > 0)
         params.setMargins(dotSpacing, 0, 0, 0);

      frameLayout.setLayoutParams(params);
      return frameLayout;
   }

   /**
    * In the preview, dot 1 is enlarged through its layout params instead of the scale animation,
    * and is shown at full alpha.
    */
   private void addPreviewDots()
   {
      int dotsCount = 5;
      for (int i = 0; i < dotsCount; i++) {
         FrameLayout dotLayout = createDot(i);

         addView(dotLayout);
         if (i == 1) {
            View preSelected = dotLayout.getChildAt(0);

            ViewGroup.LayoutParams params = preSelected.getLayoutParams();
            params.height = (int) (params.height * activeScale);
            params.width = (int) (params.width * activeScale);

            preSelected.setAlpha(1);
            preSelected.setLayoutParams(params);
         }
      }
   }

   private ImageView createDotView()
   {
      ImageView imageView = new ImageView(getContext());
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dotSize, dotSize);
      params.gravity = Gravity.CENTER;
      imageView.setLayoutParams(params);
      imageView.setImageResource(dotDrawableRes);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // Every dot starts with the inactive color; setSelectedIndex gives the active color to one
      // dot.
      imageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
      return imageView;
   }

   public SDPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
      setOrientation(LinearLayoutCompat.HORIZONTAL);

      TypedArray a = context.getTheme().obtainStyledAttributes(
              attrs, StyleAttrs.SDPagerIndicator, 0, 0
      );

      try {
         dotSize = a.getDimensionPixelSize(StyleAttrs.dotSize, 10);
         activeScale = a.getFloat(StyleAttrs.activeScale, 1);
         activeColor = a.getColor(StyleAttrs.activeColor, Color.WHITE);
         dimInactive = a.getBoolean(StyleAttrs.dimInactive, true);
         inactiveColor = a.getColor(StyleAttrs.inactiveColor, Color.WHITE);
         dotSpacing = a.getDimensionPixelSize(StyleAttrs.dotSpacing, 10);
         dotDrawableRes = a.getResourceId(StyleAttrs.dotDrawableRes, defaultDotResId);
      } finally {
         a.recycle();
      }

      // Preview dots are added only in the layout editor, where no ViewPager is attached.
      if (isInEditMode()) {
         addPreviewDots();
      }
   }

   /**
    * Rebuilds all dots from scratch and clears the list, so the list stays aligned with the child
    * views.
    */
   private void setPageCount(int pageCount)
   {
      this.pageCount = pageCount;
      this.selectedIndex = 0;
      removeAllViews();
      dots.clear();

      for (int i = 0; i < pageCount; ++i)
         addView(createDot(i));

      // Highlights page 0; with a count of 0, the range check in setSelectedIndex returns before
      // any dot is touched.
      setSelectedIndex(selectedIndex);
   }

   private void setSelectedIndex(int newSelectedIndex)
   {
      // Out-of-range indexes are ignored, so the previous highlight stays.
      if (newSelectedIndex < 0 || newSelectedIndex > pageCount - 1) {
         return;
      }

      // Restores the old dot first. When both indexes are the same, the steps below still leave
      // that dot active.
      ImageView unselectedDot = dots.get(selectedIndex);
      unselectedDot.animate().scaleX(1).scaleY(1).setDuration(300).start();
      unselectedDot.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
      if (dimInactive)
         unselectedDot.setAlpha(inactiveAlpha);

      ImageView selectedDot = dots.get(newSelectedIndex);
      selectedDot.animate().scaleX(activeScale).scaleY(activeScale).setDuration(300).start();
      selectedDot.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
      selectedDot.setAlpha(1.0f);
      selectedIndex = newSelectedIndex;
   }


   public void setupWithViewPager(ViewPager viewPager)
   {
      // The count is read once, and the adapter must already be set on the pager.
      setPageCount(viewPager.getAdapter().getCount());

      viewPager.addOnPageChangeListener(new PageChangeForwarder());
   }

   /**
    * Moves the highlight on page selection and forwards every pager event to pageChangeListener.
    */
   private class PageChangeForwarder implements ViewPager.OnPageChangeListener
   {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
         }
      }

      @Override
      public void onPageSelected(int position) {
         // The highlight is moved before the event is forwarded.
         setSelectedIndex(position);
         if (pageChangeListener != null)
            pageChangeListener.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
         if (pageChangeListener != null)
            pageChangeListener.onPageScrollStateChanged(state);
      }
   }

}
