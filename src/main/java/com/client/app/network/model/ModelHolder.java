/*
 * A class with no members, so its instances carry no data.
 */
package com.client.app.network.model;

public class ModelHolder {
}
