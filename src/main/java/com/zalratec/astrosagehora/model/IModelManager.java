/*
 * Declares an empty marker interface that ModelManager implements.
 */
package com.zalratec.astrosagehora.model;

public interface IModelManager
{
}
