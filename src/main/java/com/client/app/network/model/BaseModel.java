/*
 * Abstract base for model classes; it declares no fields or methods.
 */
package com.client.app.network.model;

public abstract class BaseModel {


}
