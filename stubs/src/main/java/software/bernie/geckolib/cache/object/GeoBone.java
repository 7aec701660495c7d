// Stand-in for GeckoLib (software.bernie.geckolib): a plain replacement written from this project's callers.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

/** One named bone of a baked geo model: pivot, current rotation/position/scale, visibility and children. */
public class GeoBone {
    @Nullable private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    /**
     * Only rotation is kept per bone. GeckoLib's GeoBone also holds a position offset, a scale and
     * cubes, and this stub has none of them.
     */
    private float rotX;
    private float rotY;
    private float rotZ;
    private boolean hidden;
    private boolean childrenHidden;

    public GeoBone(@Nullable GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() { return name; }

    public List<GeoBone> getChildBones() { return children; }

    public float getPivotX() { return pivotX; }

    public float getPivotY() { return pivotY; }

    public float getPivotZ() { return pivotZ; }

    public void setPivotX(float v) { pivotX = v; }

    public void setPivotY(float v) { pivotY = v; }

    public void setPivotZ(float v) { pivotZ = v; }

    public float getRotX() { return rotX; }

    public float getRotY() { return rotY; }

    public float getRotZ() { return rotZ; }

    public void updateRotation(float x, float y, float z) {
        rotX = x;
        rotY = y;
        rotZ = z;
    }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        setChildrenHidden(hidden);
    }

    public boolean isHidingChildren() { return childrenHidden; }

    public void setChildrenHidden(boolean hideChildren) { this.childrenHidden = hideChildren; }

    @Override
    public String toString() { return "GeoBone[" + name + "]"; }
}
