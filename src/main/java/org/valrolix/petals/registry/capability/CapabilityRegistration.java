/*
 * Declares an empty class that has no members or behaviour.
 */
package org.valrolix.petals.registry.capability;

public class CapabilityRegistration {
}
