package com.evrinex.enviromonitor.repository.dto;

/**
 * Payload of an avatar update operation; nothing sends one yet.
 */
public class UpdateUserAvatar {
}
