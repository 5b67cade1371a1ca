/*
 * Runs a swipeable intro built from a ViewPager and a page indicator. A next button advances one
 * page, and a finish button, shown only on the last page, opens ActRegistroParticular. The intro
 * then closes itself, so back does not return to it.
 */
package com.fenlero.client.activity.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;

import com.fenlero.client.activity.ActRegistroParticular;
import com.fenlero.client.taxidirectocliente.R;

import app.config.ClientChecks;

import pe.com.selnelia.view.SDPagerIndicator;

import intro.IntroPageTransformer;
import intro.IntroPagerAdapter;

import inject.BindView;

public class ActRegistroIntro extends BaseActivity {

  @BindView(R.id.viewpager)
  ViewPager viewPager;

  @BindView(R.id.indicatorLib)
  SDPagerIndicator indicator;

  @BindView(R.id.btnNext)
  View nextButton;

  @BindView(R.id.btnFinish)
  View finishButton;

  /**
   * Mirrors the selected page and is updated by onPageSelected, so next advances from wherever the
   * user swiped to rather than counting its own taps.
   */
  private int currentPage = 0;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_reg_intro);
    setLightStatusBar(ClientChecks.useLightStatusBar(this));
    setStatusColor(getColorCompat(this, R.color.colorPrimary));

    viewPager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
    viewPager.setPageTransformer(false, new IntroPageTransformer(this));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPage = position;
        // the last page shows the finish button instead of next
        nextButton.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
        finishButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
      }
    });
    indicator.setupWithViewPager(viewPager);

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Example: swipe to page 1 and tap next, which makes currentPage 2 and smooth-scrolls to
        // page 2. That page's selection callback then swaps next for finish.
        currentPage++;
        viewPager.setCurrentItem(currentPage, true);
      }
    });

    finishButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, ActRegistroParticular.class);
        startActivity(intent);
        finish();
      }
    });
  }

}
