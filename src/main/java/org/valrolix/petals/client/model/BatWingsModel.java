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

/**
 * Full player model with two membrane wings on the back. It is wide-armed (slim false), to match
 * the mesh from createWingsLayer.
 */
public class BatWingsModel extends PlayerModel<AbstractClientPlayer> {

    public BatWingsModel(ModelPart root) {
        super(root, false);
    }

    /**
     * The wings are children of body, so they follow its pose. Each is a thin 12x14 plate starting
     * at the spine (x = ±1) just behind the back (z = 2), swept 25 degrees back and out around Y.
     */
    public static LayerDefinition createWingsLayer() {
        MeshDefinition meshdefinition = PlayerModel.createMesh(CubeDeformation.NONE, false);
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition body = partdefinition.getChild("body");

        body.addOrReplaceChild("right_bat_wing",
                CubeListBuilder.create()
                        .texOffs(64, 0)
                        .addBox(-13.0F, -1.0F, 2.0F, 12.0F, 14.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.rotation(0.0F, (float) Math.toRadians(25.0), 0.0F)
        );
        body.addOrReplaceChild("left_bat_wing",
                CubeListBuilder.create()
                        .texOffs(64, 16)
                        .addBox(1.0F, -1.0F, 2.0F, 12.0F, 14.0F, 1.0F, new CubeDeformation(0.0F)),
                PartPose.rotation(0.0F, (float) Math.toRadians(-25.0), 0.0F)
        );

        // UVs are divided by 128, so the PNG must be 128x128. Wing UVs start at x = 64, past the
        // 64-wide skin area.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
