package com.nordetix.livewp.bean;

/**
 * Attributes for a texture that ripples where it is touched, with its size and offsets.
 */
public class RipplesAttr extends DrawBitmapAttr{
}
