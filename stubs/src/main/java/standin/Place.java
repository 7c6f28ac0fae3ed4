// Host stand-in (stubs/): the one world of the console server, holding only the blocks a verb names.
package standin;

import com.github.retrooper.packetevents.util.Vector3i;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.EnderChest;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

/**
 * Builds blocks only on request and links the two halves of a double chest through a shared
 * one-element array; states and inventories are new objects on every call, not read from stored
 * world contents.
 */
final class Place implements World {

    /**
     * The name is fixed here, unlike Bukkit, where each world reports its own name.
     */
    @Override
    public String getName() { return "world"; }

    /** A block; a double chest half knows its other half. */
    record Spot(Place world, int x, int y, int z, Material getType, Spot[] partner) implements Block {
        Spot(Place world, int x, int y, int z, Material type) { this(world, x, y, z, type, new Spot[1]); }

        @Override public Location getLocation() { return new Location(world, x, y, z); }

        Vector3i position() { return new Vector3i(x, y, z); }

        /** The sound position in eighths of a block: the centre, or between the halves of a double chest. */
        Vector3i soundPosition() {
            Spot other = partner[0];
            return other == null ? new Vector3i(x * 8 + 4, y * 8 + 4, z * 8 + 4)
                    : new Vector3i(x * 4 + other.x * 4 + 4, y * 8 + 4, z * 4 + other.z * 4 + 4);
        }

        Inventory inventory() {
            if (getType == Material.ENDER_CHEST) return new Inv(InventoryType.ENDER_CHEST, null);
            Inventory own = new Inv(getType == Material.BARREL ? InventoryType.BARREL : InventoryType.CHEST, getLocation());
            return partner[0] == null ? own : new DoubleInv(own, new Inv(InventoryType.CHEST, partner[0].getLocation()));
        }

        @Override
        public BlockState getState() {
            return switch (getType) {
                case CHEST, BARREL -> new ContainerState(this, inventory());
                case ENDER_CHEST -> new EnderState(this);
                default -> new PlainState(this);
            };
        }
    }

    Spot chest(int x, int y, int z, boolean pair) {
        Spot spot = new Spot(this, x, y, z, Material.CHEST);
        if (pair) {
            Spot other = new Spot(this, x + 1, y, z, Material.CHEST);
            spot.partner[0] = other;
            other.partner[0] = spot;
        }
        return spot;
    }

    record PlainState(Block getBlock) implements BlockState {}

    record EnderState(Block getBlock) implements EnderChest {}

    record ContainerState(Block getBlock, Inventory getInventory) implements Container {}

    record Inv(InventoryType getType, Location getLocation) implements Inventory {}

    record DoubleInv(Inventory getLeftSide, Inventory getRightSide) implements DoubleChestInventory {
        @Override public InventoryType getType() { return InventoryType.CHEST; }
        /** The middle between the halves, as the server answers. */
        @Override
        public Location getLocation() {
            Location left = getLeftSide.getLocation(), right = getRightSide.getLocation();
            return new Location(left.getWorld(), (left.getX() + right.getX()) / 2, left.getY(), (left.getZ() + right.getZ()) / 2);
        }
    }
}
