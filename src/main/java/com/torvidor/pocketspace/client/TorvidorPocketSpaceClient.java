package com.torvidor.pocketspace.client;

import net.fabricmc.api.ClientModInitializer;

// This class will not load on dedicated servers. Accessing client only classes here is fine similar to if statements checking is dist == client. However do not access any client class in common or server code otherwise the game will crash when loaded on a dedicated server.
public class TorvidorPocketSpaceClient implements ClientModInitializer
{
	/**
	 * Fabric instantiates entrypoints reflectively, so this public no-argument constructor must
	 * stay.
	 */
	public TorvidorPocketSpaceClient() {
	}

	/**
	 * Fabric calls this once at client startup; being empty, it registers nothing client-side.
	 */
	@Override
	public void onInitializeClient()
	{
	}
}
