/*
 * Models one round target on the board: a center, a radius with its derived bounding box, a radial
 * white-to-red shader, a number and order set after creation, and visible and failed flags that
 * the game toggles as the player taps.
 */
package brain.analyzer;

import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public class Cell
{
    public Shader shader;
    public float b;
    public float t;
    public float l;
    public float r;
    public int radius;
    public int x;
    public int y;
    private int loc;
    public  int num;
    public int order;
    private boolean visible;
    private boolean failed;
    public Cell(int x, int y, int radius)
    {
        this.x = x;
        this.y = y;
        // Left, top, right and bottom edges of the square around the circle, fixed at
        // construction.
        this.l = x - radius;
        this.t = y - radius;
        this.r = x + radius;
        this.b = y + radius;
        this.radius = radius;
        shader = new RadialGradient(x, y, radius, Color.WHITE, Color.RED, Shader.TileMode.MIRROR);

    }

    public int getNum()
    {
        return num;
    }

    public int getLoc()
    {
        return loc;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public String toString()
    {
        return "loc : " + loc + "  num : " + num;
    }

    /**
     * Hit test by squared distance, edge inclusive: with center (0,0) and radius 10, the point
     * (6,8) gives 36 + 64 = 100 and counts as inside.
     */
    public boolean contains(float x, float y)
    {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) <= radius * radius;
    }

    public void setFailed(boolean failed)
    {
        this.failed = failed;
    }

    public boolean isFailed()
    {
        return failed;
    }

}
