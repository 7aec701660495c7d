/*
 * Builds rotations from target axes placed as matrix columns, deriving the missing axes by cross
 * products.
 */
package org.valrolix.petals.client.renderer;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class GrandSilverOrientation {
    private GrandSilverOrientation() {
    }

    static Quaternionf fromYZ(Vector3f yAxis, Vector3f zAxis) {
        Vector3f xAxis = new Vector3f();
        yAxis.cross(zAxis, xAxis).normalize();
        return new Quaternionf().setFromUnnormalized(new Matrix3f().set(xAxis, yAxis, zAxis));
    }

    static Quaternionf fromYWithUp(Vector3f yAxis, Vector3f worldUp) {
        Vector3f xAxis = new Vector3f();
        worldUp.cross(yAxis, xAxis);

        // When yAxis is parallel to up the cross product is near zero, so +Z stands in. For yAxis
        // (0, 1, 0) this gives X = (-1, 0, 0) and Z = (0, 0, -1).
        if (xAxis.lengthSquared() < 1.0e-6f) {
            new Vector3f(0f, 0f, 1f).cross(yAxis, xAxis);
        }

        xAxis.normalize();

        Vector3f zAxis = new Vector3f();
        xAxis.cross(yAxis, zAxis).normalize();
        return new Quaternionf().setFromUnnormalized(new Matrix3f().set(xAxis, yAxis, zAxis));
    }
}
