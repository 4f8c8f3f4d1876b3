/*
 * Builds four int tables once, at class initialization, that turn enum constants into case numbers
 * starting at 1, so a switch can branch on table[value.ordinal()]. Each table is sized by its
 * enum's values().length. Each entry is written in its own try block, so a constant missing at run
 * time leaves only that slot at 0 and the rest are still filled. A constant that is never written
 * also reads 0, which matches none of the numbers from 1 up. The tables are public, mutable arrays
 * shared by every reader.
 */
package app.ui.adapters;

import com.sytenia.entity.AnimateAnimationType;
import com.sytenia.entity.AnimateRotateType;
import com.sytenia.entity.AnimateShapeType;

// Ordinal lookup tables used by switch statements over the animate enums.
public abstract class AnimateTypeMappings {
    /**
     * Indexed by ControlType position; positions 0, 1 and 2 hold 1, 2 and 3.
     */
    public static final int[] $SwitchMap$adapters$AnimateCategory;
    /**
     * Indexed by AnimateRotateType ordinal: rightFast 1, leftFast 2, right 3, left 4, unowned 5.
     */
    public static final int[] $SwitchMap$com$sytenia$entity$AnimateRotateType;
    /**
     * Indexed by AnimateAnimationType ordinal: puls 1, flash 2, shakeX 3, shakeY 4, unowned 5.
     */
    public static final int[] $SwitchMap$com$sytenia$entity$AnimateAnimationType;
    /**
     * Indexed by AnimateShapeType ordinal, numbering none through volleyball as 1 to 22 in the
     * order written below; for example heart maps to 5 and star to 8.
     */
    public static final int[] $SwitchMap$com$sytenia$entity$AnimateShapeType;

    static {
        // Positions 0 to 2 are written directly rather than through ordinal(), so ControlType
        // needs at least three constants. A shorter enum raises ArrayIndexOutOfBoundsException,
        // which the NoSuchFieldError catches do not stop, and class initialization fails.
        int[] categories = new int[ControlType.values().length];
        try {
            categories[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ControlType rotation = ControlType.rotation;
            categories[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ControlType rotation = ControlType.rotation;
            categories[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Assigned only after filling, and static initialization completes before other classes
        // can read the field, so readers see the filled table.
        $SwitchMap$adapters$AnimateCategory = categories;
        int[] rotateTypes = new int[AnimateRotateType.values().length];
        try {
            // If rightFast no longer exists at run time, the NoSuchFieldError is swallowed and its
            // slot stays 0, while the later constants still get their numbers.
            rotateTypes[AnimateRotateType.rightFast.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            rotateTypes[AnimateRotateType.leftFast.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            rotateTypes[AnimateRotateType.right.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            rotateTypes[AnimateRotateType.left.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            rotateTypes[AnimateRotateType.unowned.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$entity$AnimateRotateType = rotateTypes;
        int[] animationTypes = new int[AnimateAnimationType.values().length];
        try {
            animationTypes[AnimateAnimationType.puls.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            animationTypes[AnimateAnimationType.flash.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            animationTypes[AnimateAnimationType.shakeX.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            animationTypes[AnimateAnimationType.shakeY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            animationTypes[AnimateAnimationType.unowned.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$entity$AnimateAnimationType = animationTypes;
        // Case numbers follow the write order here, not ordinal order, so reordering the enum does
        // not change a shape's number. A constant added without a line here keeps 0.
        int[] shapeTypes = new int[AnimateShapeType.values().length];
        try {
            shapeTypes[AnimateShapeType.none.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.disk.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.seal.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.circle.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.heart.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.app.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.hexagon.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.star.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.syringe.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.sun.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.moon.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.triangle.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.rhombus.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.pill.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.cross.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.crossCircle.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.shield.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.baseball.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.soccerball.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.basketball.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.tennisball.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            shapeTypes[AnimateShapeType.volleyball.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$sytenia$entity$AnimateShapeType = shapeTypes;
    }
}
