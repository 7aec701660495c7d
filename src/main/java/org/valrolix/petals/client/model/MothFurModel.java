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
 * Full player model with a ruff of moth fur around the neck and shoulders. It is wide-armed (slim
 * false), to match the mesh from createFurLayer.
 */
public class MothFurModel extends PlayerModel<AbstractClientPlayer> {

    public MothFurModel(ModelPart root) {
        super(root, false);
    }

    /**
     * The ruff is a child of body, so it follows its pose. It is one box slightly larger than the
     * body's top (10x4x6 against 8x12x4), inflated a little so it sits over the skin and jacket.
     */
    public static LayerDefinition createFurLayer() {
        MeshDefinition meshdefinition = PlayerModel.createMesh(CubeDeformation.NONE, false);
        PartDefinition partdefinition = meshdefinition.getRoot();
        PartDefinition body = partdefinition.getChild("body");

        body.addOrReplaceChild("moth_fur",
                CubeListBuilder.create()
                        .texOffs(64, 0)
                        .addBox(-5.0F, -0.5F, -3.0F, 10.0F, 4.0F, 6.0F, new CubeDeformation(0.5F)),
                PartPose.rotation(0.0F, 0.0F, 0.0F)
        );

        // UVs are divided by 128, so the PNG must be 128x128. Fur UVs start at x = 64, past the
        // 64-wide skin area.
        return LayerDefinition.create(meshdefinition, 128, 128);
    }
}
