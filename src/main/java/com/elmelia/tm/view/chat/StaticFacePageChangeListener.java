/*
 * Keeps the static-face pager off its first and last boundary pages by jumping back to the nearest
 * inner page. It also records the selected page for the grid click listener.
 */
package com.elmelia.tm.view.chat;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.elmelia.tm.R;

final class StaticFacePageChangeListener
    implements ViewPager.OnPageChangeListener
{
  StaticFacePageChangeListener(EmoticonRelativeLayout parent)
  {  
	  this.layout=parent;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
	  // EmoticonGridItemClickListener uses currentPage as an index into staticFaceAdapterList, so
	  // pager page 1 maps to adapter 0.
	  layout.currentPage = (position - 1);
	  layout.draw_Point2(position);
    // With four point views, selecting page 3 jumps to page 2 and gives point 2 the d2 background,
    // and selecting page 0 jumps to page 1.
    if ((position == -1 + layout.pointViews2.size()) || (position == 0))
    {
      if (position == 0)
      {
    	  layout.staticFacePager.setCurrentItem(position + 1);
    	  ((ImageView) layout.pointViews2.get(1)).setBackgroundResource(R.drawable.d2);
      }
      else
      {
    	  layout.staticFacePager.setCurrentItem(position - 1);
    	  ((ImageView) layout.pointViews2.get(position - 1)).setBackgroundResource(R.drawable.d2);
      }
    }
  }
  final EmoticonRelativeLayout layout;

}
