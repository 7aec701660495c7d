/*
 * Defines the geometry for the horn layer: a full player mesh with five stacked boxes attached to
 * the head that taper into one spike. createHornLayer builds that definition, and the constructor
 * wraps a part tree baked from it.
 */
package org.valrolix.petals.client.model;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;

public class SissieHornModel extends PlayerModel<AbstractClientPlayer> {

    public SissieHornModel(ModelPart root) {
        // Passing false selects the wide-arm player layout, which matches the false given to
        // createMesh below.
        super(root, false);
    }

    public static LayerDefinition createHornLayer() {
        // Starting from the full player mesh supplies every part the PlayerModel constructor looks
        // up, including the head the horns hang from.
        MeshDefinition meshdefinition = PlayerModel.createMesh(CubeDeformation.NONE, false);
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition head = partdefinition.getChild("head");

        // The boxes run from thinnest at the top to widest at the bottom. horn1 spans y -18 to
        // -17.2 at width 0.3, and horn5 spans -11 to -7 at width 1.7. Each box is centred on x
        // 0.05 (for horn1, -0.1 plus 0.3/2). Each begins at z -4, the front face of the head, and
        // each shares a 13 degree pitch about the head pivot.
        head.addOrReplaceChild("horn1",
                CubeListBuilder.create()
                        .texOffs(64, 0)
                        .addBox(-0.1F, -18.0F, -4.0F, 0.3F, 0.8F, 0.3F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(13.0), 0.0F, 0.0F)
        );
        // horn2 spans y -17.2 to -15.6, sitting flush under horn1. horn3 starts at -16 and so
        // overlaps horn2 by 0.4, which hides any seam.
        head.addOrReplaceChild("horn2",
                CubeListBuilder.create()
                        .texOffs(64, 8)
                        .addBox(-0.3F, -17.2F, -4.0F, 0.7F, 1.6F, 0.7F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(13.0), 0.0F, 0.0F)
        );
        head.addOrReplaceChild("horn3",
                CubeListBuilder.create()
                        .texOffs(64, 16)
                        .addBox(-0.4F, -16.0F, -4.0F, 0.9F, 2.2F, 0.9F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(13.0), 0.0F, 0.0F)
        );
        head.addOrReplaceChild("horn4",
                CubeListBuilder.create()
                        .texOffs(64, 24)
                        .addBox(-0.6F, -14.0F, -4.0F, 1.3F, 3.0F, 1.3F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(13.0), 0.0F, 0.0F)
        );
        head.addOrReplaceChild("horn5",
                CubeListBuilder.create()
                        .texOffs(64, 32)
                        .addBox(-0.8F, -11.0F, -4.0F, 1.7F, 4.0F, 1.7F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(13.0), 0.0F, 0.0F)
        );

        // A 128 by 128 texture leaves the usual 64 by 64 player region in the top-left corner. The
        // horn UVs go in column 64, at rows 0 to 32 in steps of 8.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
