/*
 * Decorates a RecyclerView with separator lines chosen by the constructor's orientation: a line
 * under each child, a line right of each genre row, or an outline around each child.
 * getItemOffsets reserves the gap each line needs, and onDraw paints the lines beneath the
 * children in that gap. The constructor sets PAINT mode, so the Paint's stroke width sets both gap
 * and line thickness.
 */
package in.renlania.radioverse.stations;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.renlania.radioverse.stations.genres.GenreAdapter;

public class RecyclerDivider extends RecyclerView.ItemDecoration {
  // Orientation that draws outlines around each child instead of single dividers.
  public static final int HORIZONTAL_OUTLINE = 3;

  /**
   * COLOR has no case in any switch here, so in that mode nothing is drawn and getItemOffsets
   * leaves outRect unchanged.
   */
  protected enum DrawMode {
    DRAWABLE,
    PAINT,
    COLOR
  }

  /**
   * Read only by the DRAWABLE branches.
   */
  private Drawable divider;
  private Paint paint;
  private int orientation;
  protected DrawMode drawMode = DrawMode.DRAWABLE;

  /**
   * setOrientation throws IllegalArgumentException for anything but RecyclerView.HORIZONTAL,
   * RecyclerView.VERTICAL or HORIZONTAL_OUTLINE.
   */
  public RecyclerDivider(Paint paint, int orientation) {
    this.paint = paint;
    drawMode = DrawMode.PAINT;
    setOrientation(orientation);
  }

  /**
   * Draws four edge lines around each child's bounds widened by its margins; each drawLine runs
   * corner to corner across a strip lineWidth thick, so with lineWidth 2 the left edge goes from
   * (left, top) to (left + 2, bottom).
   */
  private void drawOutlines(Canvas canvas, RecyclerView parent) {
    Rect r = new Rect(0, 0, 0, 0);
    final int childCount = parent.getChildCount();

    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
      int left = child.getLeft() - params.leftMargin;
      int right = child.getRight() + params.rightMargin;
      int top = child.getTop() - params.topMargin;
      int bottom = child.getBottom() + params.bottomMargin;

      switch (drawMode) {
        case PAINT:
          // The cast binds before the division, so a stroke width of 3.5 becomes 3, then 1.
          int lineWidth =(int) paint.getStrokeWidth() / 2;
          r.set(left, top, left + lineWidth, bottom);
          canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);

          r.set(right - lineWidth, top, right, bottom);
          canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);

          r.set(left, top, right, top + lineWidth);
          canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);

          r.set(left, bottom - lineWidth, right, bottom);
          canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
          break;

        case DRAWABLE:
          break;
      }


    }
  }

  /**
   * True only for rows made by GenreAdapter, which limits drawVertical to genre rows.
   */
  private boolean isGenreChild(View child, RecyclerView parent) {
    RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
    return holder instanceof GenreAdapter.GenreViewHolder;
  }

  /**
   * Draws a line under each attached child across the parent's width inside its padding and the
   * child's margins; adding the translation keeps the line with a moving or animated child.
   */
  private void drawHorizontal(Canvas c, RecyclerView parent) {
    Rect r= new Rect(0,0,0,0);
    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      final int offsetX = (int) ViewCompat.getTranslationX(child);
      final int offsetY = (int) ViewCompat.getTranslationY(child);
      ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      r.left = parent.getPaddingLeft() + params.leftMargin + offsetX;
      r.right = parent.getWidth() - parent.getPaddingRight() - params.rightMargin + offsetX;

      // Sets a software layer on the whole RecyclerView, not the child, once per child on every
      // draw.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        parent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }

      switch (drawMode) {
        case DRAWABLE:
          r.top = child.getBottom() + params.bottomMargin + offsetY;
          r.bottom = r.top + divider.getIntrinsicHeight();
          divider.setBounds(r);
          divider.draw(c);
          break;

        case PAINT:
          // Centres the stroke half a stroke below the bottom margin so it fills the reserved gap:
          // stroke 4 and margin edge 100 put the line at 102, covering 100 to 104.
          int lineY = (int) paint.getStrokeWidth() / 2 + child.getBottom() + params.bottomMargin + offsetY;
          r.top = lineY;
          r.bottom = lineY;

          c.drawLine(r.left, r.top, r.right, r.bottom, paint);
          break;
      }
    }
  }

  /**
   * Draws a full-height line right of each genre child, inside the parent's vertical padding and
   * child's margins, following its translation.
   */
  private void drawVertical(Canvas c, RecyclerView parent) {
    Rect r = new Rect(0,0,0,0);
    final int childCount = parent.getChildCount();
    for (int i = 0;i < childCount; i++) {
      View child = parent.getChildAt(i);
      if (!isGenreChild(child, parent))
        continue;

      final int offsetX = (int)ViewCompat.getTranslationX(child);
      final int offsetY = (int)ViewCompat.getTranslationY(child);
      ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      r.top = parent.getPaddingTop() + params.topMargin + offsetY;
      r.bottom = parent.getHeight() - parent.getPaddingBottom() - params.bottomMargin + offsetY;

      switch (drawMode) {
        case DRAWABLE:
          r.left = child.getRight() + params.rightMargin + offsetX;
          r.right = r.left + divider.getIntrinsicWidth();
          divider.setBounds(r);
          divider.draw(c);
          break;
        case PAINT:
          // Same half-stroke centring along x: stroke 4 and a right margin edge at 200 give x =
          // 202.
          int lineX = (int)paint.getStrokeWidth() / 2 + child.getRight() + params.rightMargin + offsetX ;
          r.left = lineX;
          r.right = lineX;

          c.drawLine(r.left, r.top, r.right, r.bottom, paint);
          break;
      }


    }
  }

  private void setOrientation(int orientation) {
    if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL && orientation != HORIZONTAL_OUTLINE) {
      throw new IllegalArgumentException("invalid orientation");
    }
    this.orientation = orientation;
  }

  /**
   * VERTICAL reserves a right gap for every item, including rows drawVertical skips; the other two
   * orientations reserve a bottom gap. In PAINT mode the gap is the stroke width truncated to an
   * int.
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (orientation == RecyclerView.VERTICAL) {
      int width = 0;
      switch (drawMode) {
        case DRAWABLE:
          width = divider.getIntrinsicHeight();
          break;

        case PAINT:
          width = (int)paint.getStrokeWidth();
          break;

        default:
          return;
      }

      outRect.set(0, 0, width, 0);
    } else {
      int height = 0;
      switch (drawMode) {
        case DRAWABLE:
          height = divider.getIntrinsicWidth();
          break;

        case PAINT:
          height = (int) paint.getStrokeWidth();
          break;

        default:
          return;
      }
      outRect.set(0, 0, 0, height);
    }
  }

  /**
   * Runs before the children draw, so lines lie beneath them; setOrientation admits only these
   * three values, so one branch always runs.
   */
  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (orientation == RecyclerView.VERTICAL) {
      drawVertical(c, parent);
    } else if (orientation == RecyclerView.HORIZONTAL) {
      drawHorizontal(c, parent);
    } else if (orientation == HORIZONTAL_OUTLINE) {
      drawOutlines(c, parent);
    }

  }
}
