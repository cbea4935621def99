// SKELETON
package br.com.peltemex.idbio.objects;

public class TemplateData extends BaseReturn {}
