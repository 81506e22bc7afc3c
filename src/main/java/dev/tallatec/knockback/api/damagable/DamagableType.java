package dev.tallatec.knockback.api.damagable;

public enum DamagableType {
    ALL {
        @Override
        public boolean hasWeaponMechanism() {
            return true;
        }

        @Override
        public boolean hasSprintMechanism() {
            return true;
        }
    },
    PLAYER {

        @Override
        public boolean hasSprintMechanism() {
            return true;
        }

        @Override
        public boolean hasWeaponMechanism() {
            return true;
        }
    },
    MOB {
        @Override
        public boolean hasWeaponMechanism() {
            return true;
        }
    },
    PROJECTILE;

    /**
     * If there's a supported weapon handler for this damagable type
     * @return true if the weapon handler is supported
     */
    public boolean hasWeaponMechanism() {
        return false;
    }

    /**
     * If there's a sprint handler for this damagable type
     * @return true if the sprint handler is supported
     */
    public boolean hasSprintMechanism() {
        return false;
    }
}
