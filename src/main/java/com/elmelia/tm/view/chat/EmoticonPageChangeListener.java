/*
 * Keeps the face pager off its first and last pages, which act as boundary pages: selecting either
 * one jumps back to the nearest inner page and marks that page's point view.
 */
package com.elmelia.tm.view.chat;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.elmelia.tm.R;

final class EmoticonPageChangeListener
    implements ViewPager.OnPageChangeListener
{
  EmoticonPageChangeListener(EmoticonRelativeLayout parent)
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
	  // Page 0 is a boundary, so the stored index is one below the pager position.
	  layout.current = (position - 1);
	  layout.draw_Point(position);
    // With five point views, pages 0 and 4 are boundaries: selecting 4 jumps to 3 and gives point
    // 3 the d2 background, and selecting 0 jumps to 1.
    if ((position == -1 + layout.pointViews.size()) || (position == 0))
    {
      if (position == 0)
      {
    	  layout.vp_face.setCurrentItem(position + 1);
    	  ((ImageView) layout.pointViews.get(1)).setBackgroundResource(R.drawable.d2);
      }
      else
      {
    	  layout.vp_face.setCurrentItem(position - 1);
    	  ((ImageView) layout.pointViews.get(position - 1)).setBackgroundResource(R.drawable.d2);
      }
    }
  }
  final EmoticonRelativeLayout layout;

}
