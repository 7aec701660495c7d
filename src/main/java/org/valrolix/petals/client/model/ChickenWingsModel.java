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
 * Full player model with two small feathered wings on the back. It is wide-armed (slim false), to
 * match the mesh from createWingsLayer.
 */
public class ChickenWingsModel extends PlayerModel<AbstractClientPlayer> {

    public ChickenWingsModel(ModelPart root) {
        super(root, false);
    }

    /**
     * The wings are children of body, so they follow its pose. Each is a 1x6x5 block, like a
     * chicken's wing scaled to the player, on the shoulder blades (x = ±3) behind the back, tilted
     * 15 degrees outward around Z.
     */
    public static LayerDefinition createWingsLayer() {
        MeshDefinition meshdefinition = PlayerModel.createMesh(CubeDeformation.NONE, false);
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition body = partdefinition.getChild("body");

        body.addOrReplaceChild("right_chicken_wing",
                CubeListBuilder.create()
                        .texOffs(64, 0)
                        .addBox(-4.0F, 1.0F, 2.0F, 1.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.rotation(0.0F, 0.0F, (float) Math.toRadians(15.0))
        );
        body.addOrReplaceChild("left_chicken_wing",
                CubeListBuilder.create()
                        .texOffs(64, 16)
                        .addBox(3.0F, 1.0F, 2.0F, 1.0F, 6.0F, 5.0F, new CubeDeformation(0.0F)),
                PartPose.rotation(0.0F, 0.0F, (float) Math.toRadians(-15.0))
        );

        // UVs are divided by 128, so the PNG must be 128x128. Wing UVs start at x = 64, past the
        // 64-wide skin area.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
