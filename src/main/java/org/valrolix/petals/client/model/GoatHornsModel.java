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
 * Full player model with a pair of goat horns on the head. It is wide-armed (slim false), to match
 * the mesh from createHornsLayer.
 */
public class GoatHornsModel extends PlayerModel<AbstractClientPlayer> {

    public GoatHornsModel(ModelPart root) {
        super(root, false);
    }

    /**
     * The horns are children of head, so they turn with it. Each is a 2x2x7 spike rising from the
     * top of the head (y = -8) at x = ±2.5, swept 30 degrees back about X.
     */
    public static LayerDefinition createHornsLayer() {
        MeshDefinition meshdefinition = PlayerModel.createMesh(CubeDeformation.NONE, false);
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition head = partdefinition.getChild("head");

        head.addOrReplaceChild("right_goat_horn",
                CubeListBuilder.create()
                        .texOffs(64, 0)
                        .addBox(-3.5F, -15.0F, -1.0F, 2.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(-30.0), 0.0F, 0.0F)
        );
        head.addOrReplaceChild("left_goat_horn",
                CubeListBuilder.create()
                        .texOffs(64, 16)
                        .addBox(1.5F, -15.0F, -1.0F, 2.0F, 7.0F, 2.0F, new CubeDeformation(0.0F)),
                PartPose.rotation((float) Math.toRadians(-30.0), 0.0F, 0.0F)
        );

        // UVs are divided by 128, so the PNG must be 128x128. Horn UVs start at x = 64, past the
        // 64-wide skin area.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
