// Stand-in for FML's mixin service bootstrap (names the service the served Mixin library should use).
package net.neoforged.fml.loading;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class MixinStandInBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandInFML";
    }

    @Override
    public String getServiceClassName() {
        return MixinStandInService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
