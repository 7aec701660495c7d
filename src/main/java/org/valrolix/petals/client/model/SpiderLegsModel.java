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
 * Full player model with four pairs of spider legs on the back. It is wide-armed (slim false), to
 * match the mesh from createLegsLayer.
 */
public class SpiderLegsModel extends PlayerModel<AbstractClientPlayer> {

    public SpiderLegsModel(ModelPart root) {
        super(root, false);
    }

    /**
     * The legs are children of body, so they follow its pose. Each is a thin 12-long rod leaving
     * the back (z = 2) sideways; the four on each side are stacked 2.5 apart from y = 1.5 and fanned
     * from 30 degrees forward to 30 degrees back around Y. Names must differ, or addOrReplaceChild
     * overwrites one.
     */
    public static LayerDefinition createLegsLayer() {
        MeshDefinition meshdefinition = PlayerModel.createMesh(CubeDeformation.NONE, false);
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition body = partdefinition.getChild("body");

        for (int i = 0; i < 4; i++) {
            float y = 1.5F + i * 2.5F;
            float sweep = (float) Math.toRadians(30.0 - i * 20.0);
            body.addOrReplaceChild("right_spider_leg_" + i,
                    CubeListBuilder.create()
                            .texOffs(64, i * 4)
                            .addBox(-13.0F, y, 2.0F, 12.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                    PartPose.rotation(0.0F, -sweep, 0.0F)
            );
            body.addOrReplaceChild("left_spider_leg_" + i,
                    CubeListBuilder.create()
                            .texOffs(64, 16 + i * 4)
                            .addBox(1.0F, y, 2.0F, 12.0F, 1.0F, 1.0F, new CubeDeformation(0.0F)),
                    PartPose.rotation(0.0F, sweep, 0.0F)
            );
        }

        // UVs are divided by 128, so the PNG must be 128x128. Leg UVs start at x = 64, past the
        // 64-wide skin area.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
