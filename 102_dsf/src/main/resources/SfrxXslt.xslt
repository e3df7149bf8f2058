<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a saved IO register file (sfrx/moduletable) into an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" indent="yes"/>
  <xsl:template match="/">
    <html>
      <head><title>IO Registers</title></head>
      <body>
        <table border="1">
          <tr><th>Name</th><th>Address</th><th>Value</th><th>Access</th></tr>
          <xsl:apply-templates select="sfrx/moduletable/module"/>
        </table>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="module">
    <tr><td colspan="4"><b><xsl:value-of select="@name"/></b></td></tr>
    <xsl:apply-templates select="module|register"/>
  </xsl:template>
  <xsl:template match="register">
    <tr>
      <td><xsl:value-of select="@name"/></td>
      <td><xsl:value-of select="@address"/></td>
      <td><xsl:value-of select="@value"/></td>
      <td><xsl:value-of select="@access"/></td>
    </tr>
    <xsl:apply-templates select="register|bitfield"/>
  </xsl:template>
  <xsl:template match="bitfield">
    <tr>
      <td>&#160;&#160;<xsl:value-of select="@name"/></td>
      <td>bit <xsl:value-of select="@bit"/></td>
      <td><xsl:value-of select="@value"/></td>
      <td></td>
    </tr>
  </xsl:template>
</xsl:stylesheet>
