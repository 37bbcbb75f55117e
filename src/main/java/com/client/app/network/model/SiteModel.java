/*
 * A model extending BaseModel that adds no fields or methods.
 */
package com.client.app.network.model;

public class SiteModel extends BaseModel {
}
