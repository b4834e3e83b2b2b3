/*
 * Holds no members, and its private constructor stops any instance from being created.
 */
package net.bv.skills.ui;

public class ClientGuiState {
    private ClientGuiState() {}
}
